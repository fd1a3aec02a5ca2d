// Stand-in for the MSA OAID SDK (device identifier service; not available here): the type of
// DeviceIdentifierManager's cached lookup result, which only its native code fills.
package com.bun.miitmdid.supplier.identifier;

public class IdRecord {
}
