/*
 * OkHttp interceptor that swaps the data release base URL for the dnsUrl given to its constructor,
 * logs the resulting URL and passes the request down the chain. Requests without that base URL
 * pass through unchanged.
 */
package tv.yixia.component.third.net.bb;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import video.yixia.tv.lab.logger.DebugLog;

class TestDnsIntercept implements Interceptor {

  final String dnsUrl;

  TestDnsIntercept(String dnsUrl) {
    this.dnsUrl = dnsUrl;
  }

  @Override
  public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
    boolean replace = false;
    Request request = chain.request();
    String url = request.url().toString();
    if (url.contains(ApiClientCreator.BASE_URL_FOR_DATA_RELEASE)) {
      replace = true;
      // String.replace swaps every occurrence of the base URL, not only the first.
      url = url.replace(ApiClientCreator.BASE_URL_FOR_DATA_RELEASE, dnsUrl);
    }
    if (replace) {
      request = request.newBuilder().url(url).build();
    }
    DebugLog.d("NetModuleTag", "request url: " + request.url());
    return chain.proceed(request);
  }
}
