// Stand-in for the Teebik SDK's third-party billing result; the activity reads nothing from it.
package com.teebik.platform.bean;

public class BillingResult {
}
