/*
 * Subclasses the native activity without adding or overriding anything, so both class names run
 * the same code.
 */
package com.quadeno.shengqishi;

public class UnityPlayerActivity extends UnityPlayerNativeActivity
{

}
