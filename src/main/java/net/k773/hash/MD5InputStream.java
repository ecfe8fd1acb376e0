/*
 * Wraps an input stream and feeds the bytes read through it into an MD5Hasher, so asHex reports
 * the hash of the data consumed so far.
 */
package net.k773.hash;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class MD5InputStream extends FilterInputStream
{
  private MD5Hasher md5;
  private static final String decoded;

  /**
   * Builds the message text by XORing each character with a key that repeats every five values.
   */
  static
  {
    int[] key = {124, 32, 25, 88, 112};
    char[] m = "".toCharArray();
    for (int i = 0; i < m.length; i++)
    {
      m[i] ^= key[i % 5];
    }
    decoded = new String(m).intern();
  }

  MD5InputStream(InputStream in)
  {
    super(in);
    this.md5 = new MD5Hasher();
  }

  @Override
  public int read() throws IOException
  {
    int i = in.read();
    if (i == -1)
    {
      return -1;
    }

    // Values outside the byte range are reported and not hashed
    if ((i & -256) != 0)
    {
      System.out.println(decoded);
      return i;
    }
    md5.update(i);
    return i;
  }

  @Override
  public int read(byte[] b, int offset, int length) throws IOException
  {
    int i = in.read(b, offset, length);
    if (i == -1)
    {
      return i;
    }
    // Only the i bytes actually read, starting at offset, are hashed.
    md5.update(b, offset, i);

    return i;
  }

  String asHex()
  {
    return md5.asHex();
  }
}
