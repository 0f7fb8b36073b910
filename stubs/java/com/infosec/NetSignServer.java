/*
 * Stand-in for the signing client com.infosec.NetSignServer (not served): attached signatures made and
 * checked for real with the JDK's SHA256withRSA. The certificate store is a static in-process map, one
 * RSA key pair per signer DN made on first use, so only signatures made in this JVM verify. Signed data
 * is the Base64 of [len][plain text][len][signer DN, UTF-8][len][signature over plain text and DN].
 */
package com.infosec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class NetSignServer {

        // error numbers: 0 OK
        private static final int ERR_SIGN = -1, ERR_FORMAT = -2, ERR_CERT = -3, ERR_VERIFY = -4;

        private static final Map<String, KeyPair> certStore = new HashMap<>();

        private byte[] plainText;
        private String signerDN;
        private int errnum;

        private static synchronized KeyPair keyOf(String dn, boolean create) throws GeneralSecurityException
        {
                KeyPair kp = certStore.get(dn);
                if (kp == null && create)
                {
                        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                        g.initialize(2048);
                        kp = g.generateKeyPair();
                        certStore.put(dn, kp);
                }
                return kp;
        }

        public void NSSetPlainText(byte[] text)
        {
                plainText = text;
        }

        public byte[] NSAttachedSign(String dn)
        {
                try
                {
                        byte[] d = dn.getBytes(StandardCharsets.UTF_8);
                        Signature s = Signature.getInstance("SHA256withRSA");
                        // Any DN can sign here, since an unknown one gets a new key pair, whereas
                        // a real signing server can sign only with a certificate it already holds.
                        s.initSign(keyOf(dn, true).getPrivate());
                        s.update(plainText);
                        s.update(d);
                        ByteArrayOutputStream b = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(b);
                        for (byte[] part : new byte[][] {plainText, d, s.sign()})
                        {
                                out.writeInt(part.length);
                                out.write(part);
                        }
                        errnum = 0;
                        return Base64.getEncoder().encode(b.toByteArray());
                }
                catch (Exception e)
                {
                        errnum = ERR_SIGN;
                        return null;
                }
        }

        public void NSAttachedVerify(byte[] signed)
        {
                try
                {
                        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(signed)));
                        byte[] p = read(in), d = read(in), sig = read(in);
                        String dn = new String(d, StandardCharsets.UTF_8);
                        KeyPair kp = keyOf(dn, false);
                        errnum = ERR_CERT;
                        if (kp == null)
                                return;
                        Signature s = Signature.getInstance("SHA256withRSA");
                        s.initVerify(kp.getPublic());
                        s.update(p);
                        s.update(d);
                        errnum = ERR_VERIFY;
                        if (!s.verify(sig))
                                return;
                        plainText = p;
                        signerDN = dn;
                        errnum = 0;
                }
                catch (Exception e)
                {
                        errnum = ERR_FORMAT;
                }
        }

        private static byte[] read(DataInputStream in) throws IOException
        {
                int n = in.readInt();
                if (n < 0 || n > in.available())
                        throw new IOException("bad length");
                byte[] b = new byte[n];
                in.readFully(b);
                return b;
        }

        public int getLastErrnum()
        {
                return errnum;
        }

        // item 1 is the signer's subject DN, the only item kept
        public String NSGetSignerCertInfo(int item)
        {
                return item == 1 ? signerDN : null;
        }

        public byte[] NSGetPlainText()
        {
                return plainText;
        }
}
