/*
 * Request body for registering a device; it declares no fields.
 */
package com.dravivia.sdk.data.jackson.devicemanager

class DeviceRegisterRequest
