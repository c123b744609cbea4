/*
 * Fieldless answer type of updateDeviceToken, so no body value is kept.
 */
package com.lorriria.sdk.bean;

public class DeviceTokenModel {
}
