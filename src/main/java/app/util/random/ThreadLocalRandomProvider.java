/*
 * c() returns the calling thread's ThreadLocalRandom as a Random, after passing it with the label
 * "current()" to W2.e_2.e.
 */
package app.util.random;

import X2.a_2;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends a_2 {

  @Override
  public final Random c() {
    ThreadLocalRandom threadLocalRandom = ThreadLocalRandom.current();
    W2.e_2.e("current()", threadLocalRandom);
    return (Random)threadLocalRandom;
  }
}
