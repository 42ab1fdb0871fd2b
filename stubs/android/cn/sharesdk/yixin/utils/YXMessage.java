// Stand-in for the Yixin share SDK (not served by any registry): a message from Yixin.
package cn.sharesdk.yixin.utils;

import java.io.Serializable;

public class YXMessage implements Serializable {
}
