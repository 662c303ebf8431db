/* Stand-in for Nuance SpeechKit (cloud speech recognition, not served by any registry here). */
package com.nuance.speechkit;

public enum DetectionType { Long }
