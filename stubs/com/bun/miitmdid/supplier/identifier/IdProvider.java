// Stand-in for the MSA OAID SDK (device identifier service; not available here): the type of
// DeviceIdentifierManager's identifier sources, which only its native code fills.
package com.bun.miitmdid.supplier.identifier;

public interface IdProvider {
}
