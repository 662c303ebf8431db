/* Stand-in for the Fabric SDK's Kit (crash-reporting service, not served by any registry here). */
package io.fabric.sdk.android;

public abstract class Kit {
}
