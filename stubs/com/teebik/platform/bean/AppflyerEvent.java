// Stand-in for the Teebik SDK's event names.
package com.teebik.platform.bean;

public enum AppflyerEvent {
	VALIDE_USER, SENIOR_USER, GAME_REGISTER, CREATE_ROLE, CONSUME_EVENT, PURCHASE_EVENT
}
