/*
 * Stand-in for the company general-core library's SwitchService (com.calnelor.general.core.switchs):
 * the per-tenant feature switches, read from the settings: switchs.<SwitchTypeEnum name in kebab
 * case> (switchs.all-electric) lists the tenant ids the switch is on for.
 */
package com.calnelor.general.core.switchs;

import java.util.Collections;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class SwitchService {

    private final Environment environment;

    public SwitchService(Environment environment) {
        this.environment = environment;
    }

    public boolean open(SwitchTypeEnum type, Long groupId) {
        return groupId != null && Binder.get(environment).bind("switchs." + type.name().toLowerCase().replace('_', '-'), Bindable.listOf(Long.class))
                .orElse(Collections.emptyList()).contains(groupId);
    }
}
