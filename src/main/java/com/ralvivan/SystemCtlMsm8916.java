/*
 * Base for MSM8916 device drivers; it reports no dial-up or SIM support and runs network services
 * through shell commands. startDhcp first kills each running dhcpcd found by parsing ps output and
 * then starts dhcpcd on eth0, while stopDhcp does only the kill step. Subclasses supply the power
 * model and the bound devices.
 */
package com.ralvivan;

import com.ralvivan.DeviceInfo.Driver;
import com.ralvivan.DeviceInfo.Feature;
import com.ralvivan.support.util.Logger;
import com.ralvivan.support.util.Shell;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class SystemCtlMsm8916 extends DeviceDriver {

    private static final String TAG = "SystemCtlMsm8916St917";

    @Override
    public final boolean isDialupSupported() {
        return false;
    }

    @Override
    public final boolean isSimSupported() {
        return false;
    }

    @Override
    public abstract Driver getPowerModel();

    SystemCtlMsm8916() {
	}

    @Override
    public abstract Set<Feature> getBoundDevices(Feature devicePowerFeature);


    @Override
    public final void startDhcp() {
    	Logger.log("SystemCtlMSM8916", "startDHCP in");

	    // Old dhcpcd processes are killed first so the new client does not run beside them.
	    removeAllDhcpProcesses();
	    Shell.execute("dhcpcd -L eth0");

    }

    @Override
    public final void stopDhcp() {
        removeAllDhcpProcesses();
	}
    @Override
    public final void startOpenlan() {
        Shell.execute("start openlan");

    }
    @Override
    public final void stopOpenlan() {
        Shell.execute("start closelan");
    }
	/**
	 * 删除ps找到的所以dhcpd进程
	 */
	private static void removeAllDhcpProcesses() {
		Logger.log("SystemCtlMSM8916", "removeAllDhcpProcess in");
		String[] pss = getAllDhcpProcesses();
		for (int i = 0; i < pss.length; i++) {
			String pid = pss[i];
			Logger.log("SystemCtlMSM8916", "removeAllDhcpProcess kill ", pid);
			// Each pid gets its own kill command.
			Shell.execute("kill " + pid);
		}
	}
	/**
	 * ps搜到的所以dhcpd进程的pid们
	 */
	private static String[] getAllDhcpProcesses() {
		Logger.log("SystemCtlMSM8916", "getAllDhcpProcess in");
		String command = "ps |grep dhcp";
		List<String> ss = Shell.execute(command);
		// An empty result means grep matched nothing, so an empty array is returned and no kill
		// runs.
		if (ss.size() == 0) {
			Logger.log("SystemCtlMSM8916", "ps |grep dhcp没有结果");
			return new String[0];
		}
		ArrayList<String> retList = new ArrayList<String>();
		for (int i = 0; i < ss.size(); i++) {
			String line = ss.get(i);
			Logger.log("SystemCtlMSM8916", "ps |grep dhcp结果:", i, " ", line);
			// Null or blank lines are skipped before they are trimmed and split.
			if (line == null || line.trim().isEmpty()) {
				continue;
			}
			line = line.trim();
			// Lines are split on runs of whitespace. Only rows with exactly nine columns whose
			// ninth column is dhcpcd count, and the second column is taken as the pid. For
			// example, a nine-column row starting root 1234 and ending dhcpcd yields 1234, while
			// the grep process's own row, which ends in grep, is skipped.
			String[] sp = line.split("\\s+");
			if (sp.length != 9) {
				Logger.log("SystemCtlMSM8916", "ps |grep dhcp结果:", i, " ", line, " sp.length!=9");
				continue;
			}
			if (!sp[8].equals("dhcpcd")) {
				continue;
			}
			Logger.log("SystemCtlMSM8916", "ps |grep dhcp结果:", i, " ", line, " add:", sp[1]);
			retList.add(sp[1]);
		}
		return retList.toArray(new String[0]);
	}

}
