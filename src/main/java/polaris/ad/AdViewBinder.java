/*
 * Describes a native ad layout: a required layout resource plus optional view ids, assembled
 * through the nested Builder. AdmobNativeAdapter inflates layoutId inside its ad view and looks up
 * the title, text and call-to-action ids in it, and FuseAdLoader keeps one binder per slot. The
 * Builder's setters write straight into a single binder instance, so build() returns that same
 * object rather than a copy.
 */
package polaris.ad;

/**
 * The layout a native ad is shown in and the ids of its views; an id left unset is 0.
 */
public class AdViewBinder {
    public final int layoutId;
    public int titleId;
    public int textId;
    public int callToActionId;
    public int callToActionBtnId;
    public int iconImageId;
    public int privacyInformationId;
    public int mainMediaId;
    public int mainApplovinMediaId;
    public int iconFbId;
    public int fbMediaId;
    public int admMediaId;
    public int adFlagId;

    /**
     * Private so binders are made only through Builder, which always supplies the layout.
     */
    private AdViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final AdViewBinder binder;

        public Builder(int layoutId) {
            binder = new AdViewBinder(layoutId);
        }

        public Builder titleId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder textId(int id) {
            binder.textId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            binder.callToActionId = id;
            return this;
        }

        public Builder callToActionBtnId(int id) {
            binder.callToActionBtnId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            binder.iconImageId = id;
            return this;
        }

        public Builder privacyInformationId(int id) {
            binder.privacyInformationId = id;
            return this;
        }

        public Builder mainMediaId(int id) {
            binder.mainMediaId = id;
            return this;
        }

        public Builder iconFbId(int id) {
            binder.iconFbId = id;
            return this;
        }

        public Builder fbMediaId(int id) {
            binder.fbMediaId = id;
            return this;
        }

        public Builder admMediaId(int id) {
            binder.admMediaId = id;
            return this;
        }

        public Builder adFlagId(int id) {
            binder.adFlagId = id;
            return this;
        }

        /**
         * Returns the instance the setters wrote to; further setter calls on this builder keep
         * changing the binder already returned.
         */
        public AdViewBinder build() {
            return binder;
        }
    }
}
