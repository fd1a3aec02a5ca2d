// Stand-in for the MSA OAID SDK (device identifier service; not available here).
package com.bun.miitmdid.interfaces;

/**
 * Told by the MSA service once it has looked the identifiers up (on a worker thread).
 */
public interface IIdentifierListener {

    void onSupport(IdSupplier supplier);
}
