// Stand-in for the MSA OAID SDK (device identifier service; not available here).
package com.bun.miitmdid.interfaces;

/**
 * What the MSA service supplies once it has looked the identifiers up.
 */
public interface IdSupplier {

    boolean isSupported();

    String getOAID();
}
