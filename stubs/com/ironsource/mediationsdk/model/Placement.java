// Stand-in for the IronSource placement (com.ironsource.mediationsdk.model): the reward granted.
package com.ironsource.mediationsdk.model;

/**
 * This has no reward name or amount, unlike IronSource's Placement.
 */
public class Placement {
}
