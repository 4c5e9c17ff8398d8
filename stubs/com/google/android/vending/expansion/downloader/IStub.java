/* Stand-in for the downloader library's client stub, which connects a client to the service. */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

public interface IStub {

    void connect(Context c);

    void disconnect(Context c);
}
