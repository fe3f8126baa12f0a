package com.obsalio.api;

import com.obsalio.SdkTestCase;

import org.junit.Test;

public class InitTest extends SdkTestCase {

    @Test
    public void initCompletes() throws Exception {
        initSdk();
    }
}
