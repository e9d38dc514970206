package com.telnefen.bravolor;

public class PublishInfoActivity extends BaseActivity {
}
