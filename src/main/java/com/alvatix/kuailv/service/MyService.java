package com.alvatix.kuailv.service;

import cn.jpush.android.service.JCommonService;

/**
 * 自定义JCommonService
 */
public class MyService extends JCommonService {
}
