// Stand-in for the Megvii (Face++) licence manager interface.
package com.megvii.licensemanager;

public interface ILicenseManager {
}
