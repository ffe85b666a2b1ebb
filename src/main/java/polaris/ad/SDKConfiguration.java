/*
 * Carries the start-up ids of the ad networks; it is built with the nested Builder and handed to
 * FuseAdLoader.init, which stores it.
 */
package polaris.ad;

/**
 * The ids the ad library is started with.
 */
public class SDKConfiguration {
    public final String mopubAdUnit;
    public final String admobAppId;
    public final String prophetId;

    /**
     * Copies the builder's values once, so later builder calls don't alter a built configuration;
     * any id never set stays null.
     */
    private SDKConfiguration(Builder builder) {
        mopubAdUnit = builder.mopubAdUnit;
        admobAppId = builder.admobAppId;
        prophetId = builder.prophetId;
    }

    public static class Builder {
        private String mopubAdUnit;
        private String admobAppId;
        private String prophetId;

        public Builder mopubAdUnit(String mopubAdUnit) {
            this.mopubAdUnit = mopubAdUnit;
            return this;
        }

        public Builder admobAppId(String admobAppId) {
            this.admobAppId = admobAppId;
            return this;
        }

        public Builder prophetId(String prophetId) {
            this.prophetId = prophetId;
            return this;
        }

        public SDKConfiguration build() {
            return new SDKConfiguration(this);
        }
    }
}
