// Stand-in for UMeng update (com.umeng.update, not served by any registry): the answer of an update check (passed through).
package com.umeng.update;

public class UpdateResponse {
}
