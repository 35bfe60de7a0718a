// Stand-in for the AWS SDK's region lookup (com.amazonaws.regions): null for a name that isn't known.
package com.amazonaws.regions;

public class RegionUtils {
    public static Region getRegion(String regionName) {
        try {
            return Region.getRegion(Regions.fromName(regionName));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
