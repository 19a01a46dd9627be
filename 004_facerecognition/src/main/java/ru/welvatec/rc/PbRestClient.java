/*
 * Builds the Jakarta REST clients the platform's web clients use: Jersey with JSON through Jackson,
 * an optional timeout, and every request and response written to the caller's logger at FINE
 * level, entities cut to maxEntitySize bytes.
 */
package ru.welvatec.rc;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.logging.LoggingFeature;

public class PbRestClient {

    private PbRestClient() {
    }

    /**
     * Создать REST-клиент.
     *
     * @param timeout       таймаут соединения и чтения в миллисекундах; null - без таймаута
     * @param logger        логгер запросов и ответов
     * @param maxEntitySize сколько байт тела записывать в лог
     * @return клиент, который вызывающий закрывает сам
     */
    public static Client newClient(Integer timeout, Logger logger, int maxEntitySize) {
        ClientBuilder builder = ClientBuilder.newBuilder()
                .register(JacksonFeature.class)
                .register(new LoggingFeature(logger, Level.FINE, LoggingFeature.Verbosity.PAYLOAD_ANY, maxEntitySize));
        if (timeout != null) {
            builder.connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS);
        }
        return builder.build();
    }
}
