package com.obvotix.ttsservicelibrary;

public final class R {
  private R() {}
}
