// Stand-in for the Teebik SDK's third-party billing status.
package com.teebik.platform.billing;

public enum BillingStatus {
	SUCCESS, FAILURE
}
