/*
 * One entry of a slot's config list, which FuseAdLoader walks in order and builds an adapter for
 * by type; an entry made without an interval keeps the -1 marker.
 */
package polaris.ad;

/**
 * One entry of a slot's remote config "type:unitId[:impLimit[:interval]]": the adapter type to
 * load, its unit id, how many seconds a loaded ad stays valid, and the interval (-1 when unset).
 */
public class AdConfig {
    public final String type;
    public final String key;
    public final int impLimit;
    public final int interval;

    public AdConfig(String type, String key, int impLimit) {
        // Delegates with -1, so every entry built without an interval carries the same unset
        // value.
        this(type, key, impLimit, -1);
    }

    public AdConfig(String type, String key, int impLimit, int interval) {
        this.type = type;
        this.key = key;
        this.impLimit = impLimit;
        this.interval = interval;
    }
}
