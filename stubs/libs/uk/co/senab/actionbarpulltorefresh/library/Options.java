/*
 * Stand-in for the ActionBar-PullToRefresh library, which no registry serves: only the members this
 * app calls, written for it.
 */
package uk.co.senab.actionbarpulltorefresh.library;

/**
 * Settings of a pull: scrollDistance is the share of the layout's height that a pull must cover.
 */
public class Options {

    float scrollDistance = 0.5f;

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        private final Options mOptions = new Options();

        public Builder scrollDistance(float scrollDistance) {
            mOptions.scrollDistance = scrollDistance;
            return this;
        }

        public Options build() {
            return mOptions;
        }
    }
}
