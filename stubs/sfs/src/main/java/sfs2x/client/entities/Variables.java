// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package sfs2x.client.entities;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

final class Variables {

	private Variables() {
	}

	/** Sets each variable of vars in the map (a null value removes it); returns the changed names. */
	static <V> List<String> apply(Map<String, V> map, ISFSObject vars, BiFunction<String, SFSDataWrapper, V> make) {
		List<String> changed = new ArrayList<>();
		if (vars == null) return changed;
		for (String name : vars.getKeys()) {
			SFSDataWrapper value = vars.get(name);
			if (value.getObject() == null) map.remove(name);
			else map.put(name, make.apply(name, value));
			changed.add(name);
		}
		return changed;
	}
}
