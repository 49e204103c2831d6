package com.valrilio.personalworlds.client;

import com.valrilio.personalworlds.CommonProxy;

/**
 * Client-side proxy. Models are registered by ClientModelRegistrar, a client-only subscriber, so
 * the proxy adds nothing to the common stages.
 */
public class ClientProxy extends CommonProxy {
}
