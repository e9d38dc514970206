package com.telnefen.bravolor;

public class ClipPhotoActivity extends BaseActivity {
}
