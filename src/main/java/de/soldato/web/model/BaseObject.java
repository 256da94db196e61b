package de.soldato.web.model;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Super class for all model classes. Implements reflection-based <tt>hashCode</tt> and <tt>equals</tt> methods.
 */
public abstract class BaseObject implements Serializable {

    /**
     * Zero marks "not yet computed". An object whose reflection hash really is 0 recomputes it on
     * every call. Being transient, it takes no part in either reflection.
     */
    private transient int hashcode = 0;

    @Override
    public int hashCode() {
        if (hashcode == 0) {
            hashcode = HashCodeBuilder.reflectionHashCode(this);
        }
        return hashcode;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares field by field via reflection, so every declared field but the transient cached
        // hash takes part.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

}
