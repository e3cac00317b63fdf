// Stand-in for the QQ SDK's error bean (the stand-in QQ app never fails).
package com.tencent.tauth;

public class UiError {
}
