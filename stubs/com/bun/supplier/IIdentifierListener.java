/*
 * Stand-in for the MSA OAID SDK (com.bun), the device identifier service. Its ids are made once
 * on this device and kept.
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
