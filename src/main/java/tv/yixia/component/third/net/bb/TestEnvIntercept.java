/*
 * OkHttp interceptor that, in the test environment, points requests at release service hosts to
 * test hosts. It also tags requests with a NoEncrypt header when that flag is set. Most test hosts
 * come from remote config keys with built-in defaults, while both ad log bases go to one fixed
 * host. Requests are rebuilt only when something changes, and every request's final URL is logged.
 */
package tv.yixia.component.third.net.bb;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import config.RemoteConfigStore;

import api.ApiEndpoints;

import env.EnvironmentFlags;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import video.yixia.tv.lab.logger.DebugLog;

class TestEnvIntercept implements Interceptor {

  @Override
  public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {

    boolean replace = false;

    Request request = chain.request();
    String url = request.url().toString();

    // Only the first matching branch applies, so a URL containing two base URLs has only the
    // earlier one in this chain replaced.
    if (EnvironmentFlags.isTestEnvironment()) {
      if (url.contains(ApiClientCreator.BASE_URL_FOR_DATA_RELEASE)) {
        replace = true;
        url = url.replace(ApiClientCreator.BASE_URL_FOR_DATA_RELEASE, getTestBBApiUri());
      } else if (url.contains(ApiClientCreator.BASE_URL_FOR_Statistic_RELEASE)) {
        replace = true;
        url = url.replace(ApiClientCreator.BASE_URL_FOR_Statistic_RELEASE, getTestBBLogApiUri());
      } else if (url.contains(ApiClientCreator.BASE_URL_FOR_REDPACKET_RELEASE)) {
        replace = true;
        url = url.replace(ApiClientCreator.BASE_URL_FOR_REDPACKET_RELEASE, getTestBBRedPackageUri());
      } else if (url.contains(ApiEndpoints.BASE_URL_FOR_CONFIG)) {
        replace = true;
        url = url.replace(ApiEndpoints.BASE_URL_FOR_CONFIG, getTestBBCloudConfigApiUri());
      } else if (url.contains(ApiEndpoints.BASE_URL_FOR_AD_LOG)) {
        replace = true;
        // This branch and the next send both ad log bases to the same test host.
        url = url.replace(ApiEndpoints.BASE_URL_FOR_AD_LOG, "http://adlogtest.service.example/");
      } else if (url.contains(ApiEndpoints.BASE_URL_FOR_AD_THIRD_LOG)) {
        replace = true;
        url = url.replace(ApiEndpoints.BASE_URL_FOR_AD_THIRD_LOG, "http://adlogtest.service.example/");
      }
    }
    // With NoEncrypt set but no match, the request is still rebuilt; url is the untouched
    // original, so only the header changes.
    if (replace || EnvironmentFlags.isNoEncrypt()) {
      Request.Builder newRequestBuilder = request.newBuilder().url(url);
      if (EnvironmentFlags.isNoEncrypt()) {
        // addHeader appends rather than replaces, so a NoEncrypt header already on the request is
        // kept alongside this one.
        newRequestBuilder.addHeader("NoEncrypt", "1");
      }
      request = newRequestBuilder.build();
    }
    DebugLog.d("NetModuleTag", "request url: " + request.url());
    return chain.proceed(request);
  }

  /**
   * Each getter returns the remote config value for its key. The isEmpty check also falls back to
   * the same default when the stored value is null or empty.
   */
  private String getTestBBApiUri() {
    String uri = RemoteConfigStore.getInstance().getString("test_uri_bb_api", "http://203.0.113.5:9111/");
    return TextUtils.isEmpty(uri) ? "http://203.0.113.5:9111/" : uri;
  }

  private String getTestBBLogApiUri() {
    String uri = RemoteConfigStore.getInstance().getString("test_uri_bb_log_api", "http://logtest.service.example/");
    return TextUtils.isEmpty(uri) ? "http://logtest.service.example/" : uri;
  }

  private String getTestBBRedPackageUri() {
    String uri =
        RemoteConfigStore.getInstance().getString("test_uri_bb_red_package", "http://wxrb-test.service.example/");
    return TextUtils.isEmpty(uri) ? "http://wxrb-test.service.example/" : uri;
  }

  private String getTestBBCloudConfigApiUri() {
    String uri = RemoteConfigStore.getInstance().getString("test_uri_bb_config", "http://203.0.113.6:20001/");
    return TextUtils.isEmpty(uri) ? "http://203.0.113.6:20001/" : uri;
  }
}
