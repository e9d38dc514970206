package com.telnefen.bravolor;

public class SettingsActivity extends BaseActivity {
}
