// Stand-in for the ironSource mediation SDK (an ad service, not served by Maven Central): an ad error.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
