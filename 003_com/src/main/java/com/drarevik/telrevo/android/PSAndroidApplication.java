/*
 * Before the subclass's setup runs, copies a jar bundled in the assets into private storage and
 * puts a DexClassLoader for it into the app's class-loader chain. It then runs setup and the
 * integration setup for the game name passed to the constructor. The loader is static and built at
 * most once per process.
 */
package com.drarevik.telrevo.android;

import android.app.Application;
import android.content.Context;

import com.drarevik.telrevo.android.integrations.MelrerelIntegration;
import com.drarevik.telrevo.utils.FileUtils;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public abstract class PSAndroidApplication extends Application {

	private static DexClassLoader dexClassLoader = null;


	private String game;
	
	
	
	public PSAndroidApplication(String game) {
		super();
		this.game = game;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		
		synchronized(PSAndroidApplication.class) {
			initExternalJars();
		}
		
		setup();

		MelrerelIntegration.setup(this, game);
		
	}

	private void initExternalJars() {
		// The static null check makes this a one-time step per process. An IOException is printed
		// and leaves dexClassLoader null, so a later onCreate in the same process tries again.
		if (dexClassLoader == null) {

			final File dexInternalStoragePath = new File(getDir("dex", Context.MODE_PRIVATE),
					"externalJars.jar");

			final File optimizedDexOutputPath = getDir("outdex", Context.MODE_PRIVATE);


			try {
				InputStream inputStream = new BufferedInputStream(getAssets().
						open("jars/externalJars.jar"));
				OutputStream output = new BufferedOutputStream(new FileOutputStream(dexInternalStoragePath));
				FileUtils.copy(inputStream, output, 8192);
				output.close();
				inputStream.close();

				// Load the copied jar and make it the parent of the app class loader
				dexClassLoader = new DexClassLoader(dexInternalStoragePath.getAbsolutePath(), optimizedDexOutputPath
						.getAbsolutePath(), null, getClassLoader().getParent());

				// With parent-first delegation, classes in the jar now take precedence over
				// classes of the same name in the APK.
				Field parent = ClassLoader.class.getDeclaredField("parent");
				parent.setAccessible(true);
				parent.set(getClassLoader(), dexClassLoader);

			} catch (final IOException ioe) {
				ioe.printStackTrace();

			} catch (final NoSuchFieldException e) {
				e.printStackTrace();
			} catch (final IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}


	protected abstract void setup();


}
