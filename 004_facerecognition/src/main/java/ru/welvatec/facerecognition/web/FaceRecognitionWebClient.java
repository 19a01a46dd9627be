/*
 * Calls a face recognition REST service over JSON, offering ping and four vectorize endpoints that
 * post one or several photos. Each public method builds a request and passes a path, a response
 * class and a getter to obtainEntityGet or obtainEntityListPost. Those two choose a default result
 * and hand off to sendGetRequest or sendPostRequest, and both of those funnel into sendRequest.
 * sendRequest opens a fresh client, sends the call, requires status 200 and applies the getter to
 * the parsed body. A blank base URL turns every call into a no-op that returns the default, and
 * any failure reaches the caller as FaceRecognitionException.
 */
package ru.welvatec.facerecognition.web;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.SyncInvoker;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.facerecognition.exception.FaceRecognitionException;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestMediaFile;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestPingResponse;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestResponseBase;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestVectorizeMultipleRequest;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestVectorizeMultipleResponse;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestVectorizeRequest;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestVectorizeResponse;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestVectorizeWithLocationsResponse;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestVectorizedFace;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestVectorizedFile;
import ru.welvatec.rc.PbRestClient;

public class FaceRecognitionWebClient {
    private String url;
    private Integer timeout;
    private final static Logger logger = Logger.getLogger("ru.welvatec.facerecognition.web");

    public FaceRecognitionWebClient(String url) {
        if (!StringUtils.isBlank(url) && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        this.url = url;
        this.timeout = null;
    }

    /**
     * @param url     адрес веб-сервиса распознавания лиц
     * @param timeout таймаут
     */
    public FaceRecognitionWebClient(String url, Integer timeout) {
        if (!StringUtils.isBlank(url) && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Reads the error body as the base response type and builds an exception from its detail text.
     * The exception is returned, not thrown, and sendRequest throws it inside its try, so the
     * caller gets it as the cause of another FaceRecognitionException. If the body cannot be read
     * as that type, the read itself fails and that failure is wrapped instead.
     */
    private Exception buildExceptionByErrorResponse(Response response) {
        FaceRecognitionRestResponseBase responseBody = response.readEntity(FaceRecognitionRestResponseBase.class);
        return new FaceRecognitionException("Ошибка при обращении к сервису распознавания лиц. Текст ответа: " + responseBody.getDetail());
    }

    /**
     * A new client is built for every request and closed by the try-with-resources in sendRequest,
     * so no connection is kept between calls.
     */
    private Client obtainJerseyClient() {
        // 16 MiB limit
        return PbRestClient.newClient(timeout, logger, 16777216);
    }

    private <O, E> E obtainEntityGet(String path,
                                     Map<String, String> queryParameters,
                                     Class<O> responseEntityClass,
                                     Function<O, E> valueExtractor) {
        // GET results default to null, so ping returns null when no URL is configured.
        Supplier<E> defaultValueSupplier = () -> null;
        Function<WebTarget, WebTarget> queryParametersFunction = buildQueryParametersFunction(queryParameters);
        return sendGetRequest(path, responseEntityClass, valueExtractor, defaultValueSupplier, queryParametersFunction, null);
    }

    private <I, O, E> List<E> obtainEntityListPost(String path,
                                                   I requestEntity,
                                                   Class<O> responseEntityClass,
                                                   Function<O, List<E>> valueExtractor) {
        // List results default to an immutable empty list when the URL is blank. Failures never
        // fall back to this default; they throw.
        Supplier<List<E>> defaultValueSupplier = Collections::emptyList;
        return sendPostRequest(path, requestEntity, responseEntityClass, valueExtractor, defaultValueSupplier, null, null);
    }

    private <O, T> T sendGetRequest(String path,
                                    Class<O> responseEntityClass,
                                    Function<O, T> valueExtractor,
                                    Supplier<T> defaultValueSupplier,
                                    Function<WebTarget, WebTarget> queryParameters,
                                    Function<Invocation.Builder, Invocation.Builder> requestConfig) {
        return sendRequest(path, responseEntityClass, valueExtractor, defaultValueSupplier, queryParameters, requestConfig, SyncInvoker::get);
    }

    private <I, O, T> T sendPostRequest(String path,
                                        I requestEntity,
                                        Class<O> responseEntityClass,
                                        Function<O, T> valueExtractor,
                                        Supplier<T> defaultValueSupplier,
                                        Function<WebTarget, WebTarget> queryParameters,
                                        Function<Invocation.Builder, Invocation.Builder> requestConfig) {
        // The request object is serialised as a JSON body. The lambda delays the POST until
        // sendRequest has built the invocation it is applied to.
        Function<Invocation.Builder, Response> method = invocationBuilder -> invocationBuilder.post(Entity.json(requestEntity));
        return sendRequest(path, responseEntityClass, valueExtractor, defaultValueSupplier, queryParameters, requestConfig, method);
    }

    private <O, T> T sendRequest(String path,
                                 Class<O> responseEntityClass,
                                 Function<O, T> valueExtractor,
                                 Supplier<T> defaultValueSupplier,
                                 Function<WebTarget, WebTarget> queryParameters,
                                 Function<Invocation.Builder, Invocation.Builder> requestConfig,
                                 Function<Invocation.Builder, Response> method) {
        // This check runs before any client is created, so a blank URL means no network traffic at
        // all, and the supplier's value comes back instead of an exception.
        if (StringUtils.isBlank(url)) {
            return defaultValueSupplier.get();
        }
        try (Client client = obtainJerseyClient()) {
            WebTarget webTarget = client.target(url).path(path);
            // Both hooks are optional and null skips them. obtainEntityGet and
            // obtainEntityListPost always pass a null requestConfig.
            if (queryParameters != null) {
                webTarget = queryParameters.apply(webTarget);
            }
            Invocation.Builder invocationBuilder = webTarget
                    .request(MediaType.APPLICATION_JSON_TYPE);
            if (requestConfig != null) {
                invocationBuilder = requestConfig.apply(invocationBuilder);
            }
            // The response is closed before the client, because try-with-resources closes the
            // inner resource first.
            try (Response response = method.apply(invocationBuilder)) {
                // Only exactly 200 counts as success. Statuses such as 201 or 204 also go through
                // buildExceptionByErrorResponse and are treated as errors.
                if (response.getStatus() != Response.Status.OK.getStatusCode()) {
                    throw buildExceptionByErrorResponse(response);
                }
                O responseEntity = response.readEntity(responseEntityClass);
                // The default supplier is not consulted here, so if the body's list field is null,
                // the caller receives null rather than an empty list.
                return valueExtractor.apply(responseEntity);
            }
        } catch (Exception ex) {
            // This catches the error thrown above as well as transport, parsing and getter
            // failures, so callers of the public methods only ever see FaceRecognitionException.
            throw new FaceRecognitionException(ex);
        }
    }

    /**
     * Returns null for a null map so that sendRequest skips the hook. An empty map, which is what
     * ping passes, yields a function that returns the target unchanged.
     */
    private Function<WebTarget, WebTarget> buildQueryParametersFunction(Map<String, String> queryParameters) {
        Function<WebTarget, WebTarget> queryParametersFunction = null;
        if (queryParameters != null) {
            queryParametersFunction = webTarget -> {
                for (var entry : queryParameters.entrySet()) {
                    // WebTarget is immutable and queryParam returns a new target, so the result
                    // must be reassigned for each parameter to take effect.
                    webTarget = webTarget.queryParam(entry.getKey(), entry.getValue());
                }
                return webTarget;
            };
        }
        return queryParametersFunction;
    }

    /**
     * запросить проверку подключения к сервису
     *
     * @return время ответа сервиса
     */
    public String ping() {
        // Sends a GET to "ping" with no query parameters and returns the response's timestamp
        // field, or null when the URL is blank.
        return obtainEntityGet("ping",
                Collections.emptyMap(),
                FaceRecognitionRestPingResponse.class,
                FaceRecognitionRestPingResponse::getTimestamp);
    }

    /**
     * получить вектор лица по переданному фото
     *
     * @param mediaFile файл с фотографией
     * @return вектор лица (двумерный массив чисел)
     */
    public List<List<Double>> vectorize(FaceRecognitionRestMediaFile mediaFile) {
        FaceRecognitionRestVectorizeRequest request = new FaceRecognitionRestVectorizeRequest();
        request.setPhoto(mediaFile);
        // Each request gets a freshly generated random UUID as its state value, so no two calls
        // send the same one.
        request.setState(UUID.randomUUID().toString());
        return obtainEntityListPost("vectorize", request,
                FaceRecognitionRestVectorizeResponse.class,
                FaceRecognitionRestVectorizeResponse::getVectors);
    }


    /**
     * получить вектора лиц по нескольким переданным фото
     *
     * @param mediaFiles список файлов с фотографиями
     * @return результаты распознавания лиц
     */
    public List<FaceRecognitionRestVectorizedFile> vectorizeMultiple(List<FaceRecognitionRestMediaFile> mediaFiles) {
        FaceRecognitionRestVectorizeMultipleRequest request = new FaceRecognitionRestVectorizeMultipleRequest();
        request.setPhotos(mediaFiles);
        request.setState(UUID.randomUUID().toString());
        return obtainEntityListPost("vectorizeMultiple", request,
                FaceRecognitionRestVectorizeMultipleResponse.class,
                FaceRecognitionRestVectorizeMultipleResponse::getFaces);
    }

    /**
     * получить вектора лиц и координаты по переданному фото
     *
     * @param mediaFile файл с фотографией
     * @return список данных по лицам с координатами
     */
    public List<FaceRecognitionRestVectorizedFace> vectorizeWithLocations(FaceRecognitionRestMediaFile mediaFile) {
        FaceRecognitionRestVectorizeRequest request = new FaceRecognitionRestVectorizeRequest();
        request.setPhoto(mediaFile);
        request.setState(UUID.randomUUID().toString());
        return obtainEntityListPost("vectorizeWithLocations", request,
                FaceRecognitionRestVectorizeWithLocationsResponse.class,
                FaceRecognitionRestVectorizeWithLocationsResponse::getFaces);
    }


    /**
     * получить вектора лиц и координаты по переданным фото
     *
     * @param mediaFiles список файлов с фотографиями
     * @return список данных по лицам с координатами
     */
    public List<FaceRecognitionRestVectorizedFace> vectorizeWithLocationsMultiple(List<FaceRecognitionRestMediaFile> mediaFiles) {
        FaceRecognitionRestVectorizeMultipleRequest request = new FaceRecognitionRestVectorizeMultipleRequest();
        request.setPhotos(mediaFiles);
        request.setState(UUID.randomUUID().toString());
        // This reuses the response class of vectorizeWithLocations and extracts the faces from all
        // the posted photos as a single flat list.
        return obtainEntityListPost("vectorizeWithLocationsMultiple", request,
                FaceRecognitionRestVectorizeWithLocationsResponse.class,
                FaceRecognitionRestVectorizeWithLocationsResponse::getFaces);
    }
}
