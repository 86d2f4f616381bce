/*
 * Keeps one shared table that maps each service host name to an ordered list of DNSPointer
 * entries, parsed from semicolon-separated address strings. The first getInstance call builds the
 * singleton, whose constructor runs init, and init calls update once per domain to fill the table.
 * queryDNSListByDomain then reads the table by the same host names that the accessor methods
 * return. The table is static and synchronized, so every caller shares one copy.
 */
package tv.yixia.component.third.net.bb;

import android.text.TextUtils;

import env.EnvironmentFlags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.yixia.component.third.net.okhttp.dns.DNSPointer;

public class DNSManager {
  /**
   * Separator that update splits address strings on; ";" has no special meaning as a regular
   * expression, so split treats it literally.
   */
  private static final String SPLIT_CHAR = ";";

  public static String API_DOMAIN() {
    return JS_API_DOMAIN;
  }

  public static String LOG_DOMAIN() {
    return JS_LOG_DOMAIN;
  }

  public static String CONFIG_DOMAIN() {
    return JS_CONFIG_DOMAIN;
  }

  public static String REDPACKET_DOMAIN() {
    return JS_REDPACKAGE_DOMAIN;
  }

  public static String AD_DOMAIN() {
    return JS_AD_LOG;
  }

  public static String AD_THIRD_DOMAIN() {
    return JS_AD_THIRD_LOG;
  }

  private static final String JS_AD_LOG = "newadlog.service.example";

  private static final String JS_AD_THIRD_LOG = "newadlogtp.service.example";

  private static final String JS_API_DOMAIN = "api.service.example";
  private static final String JS_REDPACKAGE_DOMAIN = "wxrb.service.example";
  private static final String JS_LOG_DOMAIN = "log.service.example";
  private static final String JS_CONFIG_DOMAIN = "cfg.service.example";

  /**
   * Written only through update and read through queryDNSListByDomain; each value keeps the order
   * in which its entries were written.
   */
  private static Map<String, List<DNSPointer>> dnsTable =
      Collections.synchronizedMap(new HashMap<String, List<DNSPointer>>());

  /**
   * Holder class: JVM class initialization creates the instance once, on the first getInstance
   * call rather than when DNSManager loads.
   */
  private static class Single {
    static DNSManager instance = new DNSManager();
  }

  private DNSManager() {
    init();
  }

  /**
   * Every domain lists its https entry first, followed by http fallbacks. Calling this again
   * replaces each domain's list with a new one.
   */
  public void init() {
    update(API_DOMAIN(), "https://api.service.example;"
        + "http://203.0.113.1;"
        + "http://203.0.113.2");

    update(LOG_DOMAIN(), "https://log.service.example;"
        + "http://log.service.example");

    update(CONFIG_DOMAIN(), "https://cfg.service.example;"
        + "http://cfg.service.example;"
        + "http://203.0.113.3");

    update(REDPACKET_DOMAIN(), "https://wxrb.service.example;http://203.0.113.4");

    update(AD_DOMAIN(), "https://newadlog.service.example;http://newadlog.service.example");

    update(AD_THIRD_DOMAIN(), "https://newadlogtp.service.example;http://newadlogtp.service.example");
  }

  public static DNSManager getInstance() {
    return Single.instance;
  }

  /**
   * Returns null for a null or empty domain and for any domain that has no entry. Otherwise it
   * returns the stored list itself.
   */
  public List<DNSPointer> queryDNSListByDomain(String domain) {
    return !TextUtils.isEmpty(domain) ? dnsTable.get(domain) : null;
  }

  private void update(String domain, String hosts) {
    if (!TextUtils.isEmpty(hosts)) {
      String[] entries = hosts.split(SPLIT_CHAR);
      List<DNSPointer> list = new ArrayList<>();
      for (int i = 0; i < entries.length; i++) {
        if (!TextUtils.isEmpty(entries[i])) {
          // https entries are left out when both environment flags are set
          if (EnvironmentFlags.isDebugEnvironment() && EnvironmentFlags.isHttpsDisabled() && entries[i].startsWith("https")) {
            continue;
          }

          list.add(new DNSPointer(entries[i]));
        }
      }
      // An empty result leaves any earlier list for the domain unchanged instead of storing an
      // empty list.
      if (!list.isEmpty()) {
        dnsTable.put(domain, list);
      }
    }
  }
}
