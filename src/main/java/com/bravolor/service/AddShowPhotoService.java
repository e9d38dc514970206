package com.bravolor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AddShowPhotoService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
