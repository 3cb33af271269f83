// Replacement for the module maker's configuration library (not served by any registry):
// what one module told SmartLinkManipulator about itself.
package com.example.smartlinklib;

public class ModuleInfo {
	private final String mid, mac, moduleIP;

	ModuleInfo(String mid, String mac, String moduleIP) {
		this.mid = mid;
		this.mac = mac;
		this.moduleIP = moduleIP;
	}

	public String getMid() {
		return mid;
	}

	public String getMac() {
		return mac;
	}

	public String getModuleIP() {
		return moduleIP;
	}
}
