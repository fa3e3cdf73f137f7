/*
 * Turns a Volley request into an OkHttp call and runs it synchronously on the calling thread. The
 * status, every header value and the whole body go back to Volley as an HttpResponse. Methods
 * other than POST are sent with no body and OkHttp's default method, GET.
 */
package com.obriza.jlrs.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Volley's HTTP stack over OkHttp: GET, and POST with the request's body.
 */
public class OkHttpStack extends BaseHttpStack {

	private final OkHttpClient client;

	public OkHttpStack(OkHttpClient client) {
		this.client = client;
	}

	@Override
	public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
		for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
			builder.header(header.getKey(), header.getValue());
		}
		// Added after the request's own headers, so on a clash the additional value wins, because
		// builder.header replaces rather than appends.
		for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
			builder.header(header.getKey(), header.getValue());
		}
		if (request.getMethod() == Request.Method.POST) {
			byte[] body = request.getBody();
			// A null body becomes an empty one, because post needs a RequestBody.
			builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()),
					body == null ? new byte[0] : body));
		}
		// try-with-resources closes the response once the body bytes have been read.
		try (Response response = client.newCall(builder.build()).execute()) {
			List<Header> headers = new ArrayList<>();
			for (String name : response.headers().names()) {
				for (String value : response.headers(name)) {
					headers.add(new Header(name, value));
				}
			}
			return new HttpResponse(response.code(), headers, response.body().bytes());
		}
	}
}
