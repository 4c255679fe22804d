/*
 * Copies the launching intent's extras into WebActivity's fields, matching each field to the extra
 * of the same name. A string field whose extra is absent becomes null. Each boolean extra defaults
 * to the field's current value, so a missing key keeps the initial false.
 */
package com.x.client.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        WebActivity activity = (WebActivity) target;

        activity.webTitle = activity.getIntent().getStringExtra("webTitle");

        activity.webUrl = activity.getIntent().getStringExtra("webUrl");

        activity.shareTitle = activity.getIntent().getStringExtra("shareTitle");

        activity.shareDescription = activity.getIntent().getStringExtra("shareDescription");

        activity.shareImgUrl = activity.getIntent().getStringExtra("shareImgUrl");

        activity.isShare = activity.getIntent().getBooleanExtra("isShare", activity.isShare);

        activity.isUseH5Title = activity.getIntent().getBooleanExtra("isUseH5Title", activity.isUseH5Title);
    }
}
