/*
 * Gives static version and platform information: a fixed four-part version returned as Version
 * objects, and a DeviceInfo-based compatibility check that the package's gate methods reuse.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.DeviceInfo;

public final class ApiInfo {
	private ApiInfo() {
	}

	@Deprecated
	private static final float Ver = 2.7f;

	@Deprecated
	public static float getVer() {
		return Ver;
	}

	public static Version getVersion() {
		return new Version();
	}

	public static final class Version {
		private static int major = 1; // 大版本
		private static int minor = 2; // 小版本
		private static int patch = 3; // 细版本
		private static int revision = 65; // 修订版本

		private Version() {
		}

		public int getMajor() {
			return major;
		}

		public int getMinor() {
			return minor;
		}

		public int getPatch() {
			return patch;
		}

		public int getReversion() {
			return revision;
		}

		@Override
		public String toString() {
			return this.major + "." + this.minor + "." + this.patch + "."
					+ this.revision;
		}
	}

	/**
	 * Compatible only when DeviceInfo has an instance and reports a known product model.
	 */
	public static boolean isPlatformCompatible() {
		return null != DeviceInfo.getInstance()
				&& DeviceInfo.ProductModel.Unknown != DeviceInfo
						.getInstance().getProductModel();
	}

	/**
	 * Both package gates return the same DeviceInfo check; StBarcodeScanner's getInstance methods
	 * call mayUhfExits and return null when it is false.
	 */
	static boolean mayBarcodeExits() {
		return isPlatformCompatible();
	}

	static boolean mayUhfExits() {
		return isPlatformCompatible();
	}
}
