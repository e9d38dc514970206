package com.telnefen.bravolor;

public class XieYiActivity extends BaseActivity {
}
