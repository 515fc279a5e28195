package com.calnelor.phoenix.pim;

import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The whole program, started once for all tests against the services .ci/run starts.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = PimApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class PimTestBase {
}
