package com.drarevik.telrevo.device;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Robolectric's asset manager, listing a folder as Android does: the names of the files and folders right
 * under it. Robolectric lists every file below the folder by its relative path, and libGDX's FileHandle.list()
 * (the game finds its resolution folder with it) needs Android's answer.
 */
@Implements(AssetManager.class)
public class ShadowAssets extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		Set<String> names = new LinkedHashSet<String>();
		for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) names.add(name.split("/", 2)[0]);
		return names.toArray(new String[0]);
	}
}
