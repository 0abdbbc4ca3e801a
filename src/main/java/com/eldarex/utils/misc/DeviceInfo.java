package com.eldarex.utils.misc;

/**
 * Device details of the restore screen (it reads none).
 */
public final class DeviceInfo {
}
