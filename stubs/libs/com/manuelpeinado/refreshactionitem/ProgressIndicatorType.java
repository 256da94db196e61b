/*
 * Stand-in for the RefreshActionItem library, which no registry serves: only the members this app
 * calls, written for it.
 */
package com.manuelpeinado.refreshactionitem;

/**
 * How a RefreshActionItem shows its progress.
 */
public enum ProgressIndicatorType {
    INDETERMINATE
}
