// Stand-in for the Teebik SDK's purchase record; the activity reads nothing from it.
package com.teebik.android.trivialdrivesample.util;

public class Purchase {
}
