package com.android.gallety;

import com.telnefen.bravolor.BaseActivity;

public class PhotoActivity extends BaseActivity {
}
