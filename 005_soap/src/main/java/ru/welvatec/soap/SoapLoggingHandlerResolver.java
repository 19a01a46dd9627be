/*
 * Builds each port's handler chain as a fresh SoapLoggingHandler followed by whatever the wrapped
 * resolver returns, so logging can be added to a service that already has its own resolver.
 */
package ru.welvatec.soap;

import jakarta.xml.ws.handler.Handler;
import jakarta.xml.ws.handler.HandlerResolver;
import jakarta.xml.ws.handler.PortInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Класс для регистрации в сервисе логирования
 */
public class SoapLoggingHandlerResolver implements HandlerResolver {
    private final HandlerResolver wrapped;
    private final Logger logger;

    public SoapLoggingHandlerResolver(HandlerResolver wrapped, Logger logger) {
        this.wrapped = wrapped;
        this.logger = logger;
    }

    @Override
    public List<Handler> getHandlerChain(PortInfo portInfo) {
        final List<Handler> ret = new ArrayList<>();
        ret.add(new SoapLoggingHandler(logger));

        // A null wrapped resolver or a null chain yields a chain that holds only the logging
        // handler.
        if (this.wrapped != null && this.wrapped.getHandlerChain(portInfo) != null) {
            ret.addAll(this.wrapped.getHandlerChain(portInfo));
        }

        return ret;
    }

}
